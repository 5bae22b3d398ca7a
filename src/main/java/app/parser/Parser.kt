package app.parser

/**
 * The config value parser, under the name the parser registry uses.
 */
typealias Parser<T> = parser.Parser<T>
