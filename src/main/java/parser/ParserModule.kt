package parser

/**
 * A config parser module, as the config helper names it.
 */
typealias ParserModule<I, O, D> = retry.Module<I, O, D>
