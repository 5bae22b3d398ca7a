package parsers

/**
 * The config value parser, under the name the features module uses.
 */
typealias Parser<T> = parser.Parser<T>
