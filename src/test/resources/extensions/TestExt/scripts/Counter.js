// A managed object factory handing out numbered names, counting from the "start" variable.
var count = 0;

function init(parameters) {
    count = parameters.getInteger("start");
}

function acquireObject(parameters) {
    count++;
    return parameters.getString("prefix") + count;
}
