/*
 * Lists server environments, each carrying the base URL requests start from.
 */
package sellator

enum class Environment2 constructor(val url: String) {
    PROD("https://api.example")
}
