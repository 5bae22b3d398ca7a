// Part of the DraraTix SDK's stand-in: the SDK's initialization contract and the delegate that
// acts on what the JS initialization sets, as the first commit's
// sdk/initialization/InitializationController uses them. Declarations only.
package sdk.initialization

interface BannerEvent {
    suspend fun initialize(initializationDelegator: InitializationDelegator, arguments: core.InitializationArguments): InitializationState
    suspend fun javascriptUpgradeFailed(error: String): InitializationState
}

interface InitializationDelegator {
    suspend fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String)
    suspend fun setCompletionEndpoint(completionEndpoint: String)
    suspend fun setDurationUpdateEndpoint(durationUpdateEndpoint: String)
    suspend fun setSharingEndpoint(sharingEndpoint: String)
}
