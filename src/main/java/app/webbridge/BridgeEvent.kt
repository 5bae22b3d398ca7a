/*
 * Defines the closed set of events passed over the web bridge, each extending EventBase with an id
 * plus its own payload fields. Every subclass except Empty hand-writes equals, hashCode and
 * toString, so two events with the same id and payload compare equal and hash alike, much as a
 * data class would. Because the hierarchy is sealed, a when over BridgeEvent can cover every case
 * without an else branch. Empty is used through its shared EMPTY instance.
 */
package app.webbridge

import app.events.EventBase

/**
 * The id goes to the EventBase constructor, and each subclass also overrides eventId. Every
 * subclass shown passes the same value to both.
 */
sealed class BridgeEvent(id: String): EventBase(id) {
    /**
     * Carries a method name and its arguments as a raw JSON string, which is compared as text and
     * never parsed here.
     */
    class AppJSEvent(
        override val eventId: String,
        val methodName: String,
        val argsJson:String
    ): BridgeEvent(eventId) {

        /**
         * Kotlin classes are final by default, so the is check cannot match a further subclass,
         * and equals stays symmetric.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is AppJSEvent) return false

            if (eventId != o.eventId) return false
            if (methodName != o.methodName) return false
            if (argsJson != o.argsJson) return false

            return true
        }

        /**
         * The fields fold in with multiplier 31 as ((31*h(eventId)) + h(methodName))*31 +
         * h(argsJson). Swapping values between fields therefore usually changes the hash, and Int
         * overflow simply wraps.
         */
        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + methodName.hashCode()
            result = 31 * result + argsJson.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppJSEvent(id=${eventId}, method=${methodName}, args=${argsJson})"
        }
    }

    /**
     * Equality and hash cover the id and baseAdId only.
     */
    class ShowDraraTixBrowser(
        override val eventId: String,
        val baseAdId:String
    ) : BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ShowDraraTixBrowser) return false

            if (eventId != o.eventId) return false
            if (baseAdId != o.baseAdId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + baseAdId.hashCode()
            return result
        }


        override fun toString(): String {
            return "ShowDraraTixBrowser(id=${eventId}, baseAdId=${baseAdId})"
        }
    }

    /**
     * Equality and hash cover the id and url.
     */
    class ShowNativeBrowser(
        override val eventId: String,
        val url:String
    ) : BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ShowNativeBrowser) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false

            return true
        }

        /**
         * Worked case: with eventId "a" (hash 97) and url "b" (hash 98), the result is 31*97 + 98
         * = 3105.
         */
        override fun hashCode(): Int {
           var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }


        override fun toString(): String {
            return "ShowNativeBrowser(id=${eventId}, url=${url})"
        }
    }

    /**
     * Same id-plus-url shape as ShowNativeBrowser, but a separate class, so the two never compare
     * equal even with identical fields.
     */
    class OpenOutsideApplication(
        override val eventId: String,
        val url:String
    ) : BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is OpenOutsideApplication) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "OpenOutsideApplication(id=${eventId}, url=${url})"
        }
    }

    /**
     * Equal only to another OnPageStarted, never to an OnPageFinished with the same id and url.
     */
    class OnPageStarted(
        override val eventId: String,
        val url:String
    ) : BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is OnPageStarted) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnPageStarted(id=${eventId}, url=${url})"
        }
    }

    /**
     * Mirrors OnPageStarted field for field, and the is check keeps the two apart.
     */
    class OnPageFinished(
        override val eventId: String,
        val url:String
    ): BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is OnPageFinished) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnPageFinished(id=${eventId}, url=${url})"
        }
    }

    /**
     * Equality requires all four fields to match, including the integer error code.
     */
    class OnWebViewError(
        override val eventId: String,
        val message:String,
        val errorCode:Int,
        val url:String
    ): BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is OnWebViewError) return false

            if (eventId != o.eventId) return false
            if (message != o.message) return false
            if (errorCode != o.errorCode) return false
            if (url != o.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + message.hashCode()
            // The Int code is added directly with no hashing, so for example code 404 contributes
            // exactly 404 at this step before url is folded in.
            result = 31 * result + errorCode
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnWebViewError(id=${eventId}, message=${message}, code=${errorCode}, url=${url})"
        }
    }

    /**
     * Holds a list of permission names and an integer request id.
     */
    class OnPermissionRequest(
        override val eventId: String,
        val permissions: List<String>,
        val permissionId:Int
    ): BridgeEvent(eventId) {



        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is OnPermissionRequest) return false

            if (eventId != o.eventId) return false
            // List equality compares element by element, so the same permissions in a different
            // order make the events unequal.
            if (permissions != o.permissions) return false
            if (permissionId != o.permissionId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            // List.hashCode depends on element order as well, which keeps it consistent with the
            // order-sensitive equals above.
            result = 31 * result + permissions.hashCode()
            result = 31 * result + permissionId
            return result
        }

        override fun toString(): String {
            return "OnPermissionRequest(id=${eventId}," +
                    " permission=${permissions},"+
                    " permissionId=${permissionId})"
        }
    }

    /**
     * The calendar payload is an opaque string, compared and hashed as is.
     */
    class ShowCalendarEvent(
        override val eventId:String,
        val data:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ShowCalendarEvent) return false

            if (eventId != o.eventId) return false
            if (data != o.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String{
            return "ShowCalendarEvent(id=$eventId, data=$data)"
        }
    }

    /**
     * Equality and hash cover the id and url.
     */
    class StorePictureEvent(
        override val eventId:String,
        val url:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is StorePictureEvent) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }
        override fun toString(): String{
            return "StorePictureEvent(id=$eventId, url=$url)"
        }

    }

    /**
     * Three strings travel with the id, and all of them must match for equality.
     */
    class CatalogFrameReload(
        override val eventId:String,
        val url:String,
        val params:String,
        val query:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CatalogFrameReload) return false

            if (eventId != o.eventId) return false
            if (url != o.url) return false
            if (params != o.params) return false
            if (query != o.query) return false

            return true
        }

        /**
         * Each of url, params and query is folded in with the same factor-31 step, in declaration
         * order.
         */
        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + params.hashCode()
            result = 31 * result + query.hashCode()
            return result
        }

        override fun toString(): String{
            return "CatalogFrameReload(id=$eventId, url=$url, params=$params, query=$query)"
        }

    }

    /**
     * The params string is kept unparsed, and equality is plain string comparison.
     */
    class SetRecoveryParams(
        override val eventId:String,
        val params:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is SetRecoveryParams) return false

            if (eventId != o.eventId) return false
            if (params != o.params) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + params.hashCode()
            return result
        }

        override fun toString(): String{
            return "SetRecoveryParams(id=$eventId, params=$params)"
        }
    }

    /**
     * No payload beyond the id, so equality reduces to id equality.
     */
    class CaptureImage(
        override val eventId:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CaptureImage) return false

            if (eventId != o.eventId) return false

            return true
        }

        /**
         * Returning the id's hash directly keeps this consistent with equals, which compares only
         * the id.
         */
        override fun hashCode(): Int {
            return eventId.hashCode()
        }

        override fun toString(): String{
            return "CaptureImage(id=$eventId)"
        }

    }

    /**
     * Equality and hash cover the id and message.
     */
    class DisplayErrorEvent(
        override val eventId:String,
        val message:String
    ):BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is DisplayErrorEvent) return false

            if (eventId != o.eventId) return false
            if (message != o.message) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + message.hashCode()
            return result
        }

        override fun toString(): String{
            return "DisplayErrorEvent(id=$eventId, message=$message)"
        }
    }

    /**
     * The two flags are independent, and all four combinations are distinct events for the same
     * id.
     */
    class SetClosable(
        override val eventId: String,
        val isClosable: Boolean,
        val disableDialog: Boolean
    ) : BridgeEvent(eventId) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is SetClosable) return false

            if (eventId != o.eventId) return false
            if (isClosable != o.isClosable) return false
            if (disableDialog != o.disableDialog) return false

            return true
        }

        // Booleans contribute 1 or 0 to the hash.
        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + (if (isClosable) 1 else 0)
            result = 31 * result + (if (disableDialog) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "SetClosable(id=$eventId, isClosable=$isClosable, disableDialog=$disableDialog)"
        }

    }

    /**
     * Overrides none of equals, hashCode or toString, so those come from EventBase or Any rather
     * than from field comparison.
     */
    class Empty : BridgeEvent("") {
        companion object {
            /**
             * One shared instance, built with an empty id, for callers that need a placeholder
             * event.
             */
            val EMPTY = Empty()
        }
    }
}
