package app.content

interface AcademyLevelRepository : ju.e_2 {
    fun saveLevelBlocks(
        blocks: ByteArray,
        packId: Long,
        number: Int
    )

    fun saveLevel(
        number: Int,
        packId: Long,
        stars: Int,
        blocks: ByteArray
    )

    fun observeAcademyEnabled(): ju.a_2<Boolean>

    fun updateLevelStats(
        stars: Int,
        bestScore: Int?,
        packId: Long,
        number: Int
    )

    /**
     * Emits AcademyLevel items for all levels of a pack, while observeLevelByNumber narrows to one
     * level
     */
    fun observeLevelsForPack(packId: Long): ju.a_2<AcademyLevel>

    fun observeLevelByNumber(packId: Long, number: Int): ju.a_2<AcademyLevel>

    fun observeTotalStars(): ju.a_2<Long>

    /**
     * Unlike updateLevelStats this takes no level number, so it is keyed by packId alone
     */
    fun updateLevelResult(
        stars: Int,
        bestScore: Int?,
        packId: Long
    )
}
