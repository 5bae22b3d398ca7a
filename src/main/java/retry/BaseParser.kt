package retry

/**
 * Base of the config parsers chained in a [ModulePipeline].
 */
abstract class BaseParser<I, O, D> : Module<I, O, D>
