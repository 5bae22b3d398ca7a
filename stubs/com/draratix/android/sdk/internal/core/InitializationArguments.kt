// Part of the DraraTix SDK's stand-in: the arguments of the SDK's JS initialization, as the first
// commit's sdk/initialization/InitializationController sends them. Declaration only.
package core

interface InitializationArguments {
    fun toJson(): String
}
