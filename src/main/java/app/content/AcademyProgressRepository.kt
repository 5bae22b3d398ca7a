package app.content

interface AcademyProgressRepository : ju.e_2 {
    fun observeProgress(packId: Long): ju.a_2<AcademyProgress>
    /**
     * blocks is non-null here, although AcademyProgress.blocks is nullable
     */
    fun saveProgress(number: Int, packId: Long, blocks: ByteArray)
    fun resetProgress(packId: Long, number: Int)
}
