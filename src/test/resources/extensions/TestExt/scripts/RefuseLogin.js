// The second login handler: refuses mallory, and records the name the first handler left.
var ChainAction = Java.type("com.galvitix.electroserver4.extensions.ChainAction");
var EsObject = Java.type("com.galvitix.electroserver4.extensions.api.value.EsObject");

function executeLogin(context) {
    if (context.getUserName() == "mallory") {
        return ChainAction.Fail;
    }
    context.addUserVariable("seenAs", new EsObject("name", context.getUserName()));
    return ChainAction.OkAndContinue;
}
