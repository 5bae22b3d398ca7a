/*
 * Length of time split into years, months and days fields.
 */
package app.billing2

interface Period {

    val years: Int

    val months: Int

    val days: Int
}
