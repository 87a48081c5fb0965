// Tells everyone still logged in who left.
var EsObject = Java.type("com.galvitix.electroserver4.extensions.api.value.EsObject");

function executeLogout(userName) {
    api.sendPluginMessageToServer(new EsObject("left", userName));
}
