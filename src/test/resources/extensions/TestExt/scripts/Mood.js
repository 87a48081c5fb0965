// Tells everyone when a user sets the variable "mood".
var EsObject = Java.type("com.galvitix.electroserver4.extensions.api.value.EsObject");

function userVariableCreated(userId, variable) {
    if (variable.getName() == "mood") {
        api.sendPluginMessageToServer(new EsObject("mood", variable.getValue().getString("is")));
    }
}
