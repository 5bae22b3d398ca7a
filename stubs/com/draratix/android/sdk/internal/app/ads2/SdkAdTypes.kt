// Part of the DraraTix SDK's stand-in: SDK types of package app.ads2 that the first commit's
// app/draratix/coroutines use and the tree does not hold. Declarations only: nothing reads them.
package app.ads2

/** The SDK's UI settings for its offer screens. */
interface UiComponents

/** One item of information the SDK asks the user for before an offer. */
interface RequiredInformation
