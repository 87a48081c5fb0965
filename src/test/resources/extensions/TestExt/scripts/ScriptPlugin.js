// A server plugin: answers each request with a plugin message that echoes "say".
var EsObject = Java.type("com.galvitix.electroserver4.extensions.api.value.EsObject");

function request(userName, parameters) {
    api.sendPluginMessageToUser(userName, new EsObject("echo", parameters.getString("say")));
}
