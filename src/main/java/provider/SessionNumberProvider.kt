package provider

/**
 * The session number store's provider side, the same concept as [sessionapi.SessionNumberManager].
 */
typealias SessionNumberProvider = sessionapi.SessionNumberManager
