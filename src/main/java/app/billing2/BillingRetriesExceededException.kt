/*
 * Initialization failure with a fixed message about too many billing client retries.
 */
package app.billing2

class BillingRetriesExceededException : IapInitException("Too many retry counts for billing client")
