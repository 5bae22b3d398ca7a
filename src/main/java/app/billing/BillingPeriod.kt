/*
 * Parses period text into years, months and days, and compares periods by value. parse matches the
 * whole text against one case-insensitive pattern and turns each group that is present into a
 * signed int through parseComponent. It then folds weeks into days and builds the result through
 * of, which returns the shared ZERO when all fields are zero. addExact and multiplyExact guard
 * against overflow, and parseOrNull returns null instead of throwing.
 */
package app.billing

import app.billing2.Period
import java.util.regex.Pattern

class BillingPeriod(override val years:Int, override  val months:Int, override  val days:Int):Period {
    override fun equals(other: Any?): Boolean {
        return when{
            this===other->true
            other is BillingPeriod->{
                this.years==other.years
                    &&this.months==other.months
                    &&this.days==other.days
            }
            else->false
        }
    }

    override fun hashCode(): Int {
        // Combines the fields in a fixed order with the multiplier 31, so equal periods give equal
        // hashes.
        var result = years
        result = 31 * result + months
        result = 31 * result + days
        return result
    }

    override fun toString(): String {
        return "GoogleBillingPeriod(years=$years, months=$months, days=$days)"
    }

    companion object{
/**
 * Group 1 is an overall sign, followed by optional signed numbers for Y, M, W and D; parse uses
 * matches(), so the whole text must fit the pattern.
 */
private val pattern=
    Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
            Pattern.CASE_INSENSITIVE)

        val ZERO: BillingPeriod=BillingPeriod(0,0,0)

        fun of(years:Int,months:Int,days:Int): BillingPeriod {
            // The bitwise or is zero only when all three values are zero, so (0,0,0) reuses ZERO.
            return if( 0==( years or months or days )) ZERO
            else BillingPeriod(
                years,
                months,
                days
            )
        }
        fun parse(text: CharSequence):
        BillingPeriod{
            val matcher = pattern.matcher(text)
            if(matcher.matches()) {
                // A leading minus flips every component, so "-P-1D" gives -1 * -1 = 1 day.
                var negate = if ("-" == matcher.group(1)) -1 else 1
                val yearMatch = matcher.group(2)
                val monthMatch = matcher.group(3)
                val weekMatch = matcher.group(4)
                val dayMatch = matcher.group(5)
                // Text such as "P" matches the pattern but has no components, so it is rejected
                // below.
                return if (yearMatch != null || monthMatch != null || weekMatch != null || dayMatch != null) {
                    try {
                        val years = parseComponent(text,yearMatch,negate)
                        val months = parseComponent(text,monthMatch,negate)
                        val weeks = parseComponent(text,weekMatch,negate)
                        val days = parseComponent(text,dayMatch,negate)
                        // Weeks become days, so "P2W3D" gives 3 + 2*7 = 17 days; overflow here
                        // throws ArithmeticException, which this catch does not wrap.
                        val daysAsWeeks = multiplyExact(weeks, 7);
                        of(years, months, addExact(days, daysAsWeeks))
                    } catch (ex: NumberFormatException) {
                        throw   RuntimeException("Text cannot be parsed to a Period: $text").initCause(
                            ex
                        )
                    }
                } else {
                    throw RuntimeException("Text cannot be parsed to a Period: $text")
                }
            }
            else {
                throw RuntimeException("Text cannot be parsed to a Period: $text")
            }
        }

fun parseComponent(text:CharSequence,str:String?,negate:Int):Int
{
if(str==null) {
    return 0;
}
// A number outside the int range throws NumberFormatException here, and parse's catch wraps it.
val parseInt = str.toInt();
try {
    return multiplyExact(parseInt, negate)
}
catch (ex :ArithmeticException) {

     throw   RuntimeException("Text cannot be parsed to a Period: $text").initCause(
        ex
    )
}
}

fun addExact(i: Int, b: Int): Int {
    val r = i + b;
    // Overflow happened only if both inputs have the same sign and the result's sign differs, as
    // when Int.MAX_VALUE + 1 wraps to Int.MIN_VALUE.
    if ((i xor r) < 0 && (i xor b) >= 0) {
        throw ArithmeticException("Addition overflows an int: $i + $b");
    }
    return r;
}

fun multiplyExact(i: Int, b: Int): Int {
    // The product is computed as a Long, so it is exact before the range check.
    val r = i.toLong() * b;
    if (r < Int.MIN_VALUE || r > Int.MAX_VALUE) {
        throw  ArithmeticException("Multiplication overflows an int: $i * $b");
    }
    return r.toInt();
}

            fun parseOrNull(text:CharSequence):
                    BillingPeriod?{
                var result:BillingPeriod?=null
                // Empty text returns null without parsing, and any RuntimeException from parse is
                // printed and also yields null.
                if(text.isNotEmpty()){
                   try {
                       result=parse(text)
                   }
                   catch (ex:RuntimeException){
                       ex.printStackTrace()
                }
                }
                return result
            }
        }
}
