// A room plugin: "say" goes to the room at once; "queue" waits in the paused queue until a
// request with queue true resumes it.
function init(parameters) {
    api.startQueue(20);
    api.pauseQueue();
}

function request(userName, parameters) {
    if (parameters.variableExists("queue")) {
        api.sendQueuedPluginMessageToUser(userName, parameters);
        if (parameters.getBoolean("queue")) {
            api.resumeQueue();
        }
    } else {
        api.sendPluginMessageToRoom(api.getZoneId(), api.getRoomId(), parameters);
    }
}
