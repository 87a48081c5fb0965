/*
 * Keeps the registry of running games, each backed by a room in a zone, and creates, joins,
 * searches and removes them. Game types must first be registered with a configuration, which also
 * sets up the per-type list that creation and search use. A game is indexed three ways: by id, by
 * type, and by zone and room; createGame fills all three after its room exists, and removeGame
 * clears them given the room's zone and room ids. Room work is delegated to the RoomManager, which
 * must be set before any create or join call. Counts by type are also exposed as JMX open data.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.Game;
import com.galvitix.electroserver4.entities.GameRO;
import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.GameManagerResponse;
import com.galvitix.electroserver4.extensions.api.RoomResponse;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectEntry;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.GameConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.UserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameManager implements GameManagerMBean {

    private static final Logger logger = LoggerFactory.getLogger(GameManager.class);
    private static final GameRO[] NO_GAMES = new GameRO[0];
    private static final String[] NAME_COUNT = new String[]{"name", "count"};
    /**
     * Row type of the JMX table: a game type name and its number of active games.
     */
    private final CompositeType gameCountType;
    /**
     * Table of gameCountType rows indexed by the name column, so each type appears once.
     */
    private final TabularType gamesByTypeType;
    /**
     * Next game id to hand out; wraps back to 0 as described in createGame.
     */
    private final AtomicInteger currentGameId;
    private final AtomicInteger totalGames;
    private final ConcurrentMap<Integer, Game> gamesById;
    private final ConcurrentMap<String, List<Game>> gamesByType;
    private final ConcurrentMap<String, GameConfiguration> gameConfigurations;
    /**
     * Zone id to room id to game, the index removeGame works from.
     */
    private final ConcurrentMap<Integer, ConcurrentMap<Integer, Game>> gamesByZoneAndRoom;
    /**
     * Must be set through setRoomManager before joinGame or createGame, which call it without a
     * null check.
     */
    private RoomManager roomManager;

    public GameManager() throws OpenDataException {
        currentGameId = new AtomicInteger(0);
        totalGames = new AtomicInteger(0);
        gamesById = new ConcurrentHashMap<>();
        gamesByType = new ConcurrentHashMap<>();
        gameConfigurations = new ConcurrentHashMap<>();
        gamesByZoneAndRoom = new ConcurrentHashMap<>();
        gameCountType = new CompositeType("gameCount",
                "Name of a game and its count",
                NAME_COUNT,
                new String[]{"Name of the Game", "Number of instances"},
                new OpenType<?>[]{SimpleType.STRING, SimpleType.INTEGER});
        gamesByTypeType = new TabularType("gamesByType",
                "The count of active games, by game type",
                gameCountType,
                new String[]{"name"}
        );
    }

    /**
     * With no criteria a new game is always created. With a game id in the criteria, only that
     * game is joined, failing if it is locked or not found. Otherwise each unlocked match is tried
     * in order and the first successful join wins; if none succeeds, a new game is created with
     * the given settings.
     */
    public GameManagerResponse createOrJoinGame(User user, String gameType,
            String zoneName, String password, boolean isLocked,
            boolean isHidden, EsObject gameDetails, SearchCriteria criteria) {

        if (criteria == null) {
            return createGame(gameType, user, zoneName, password, isLocked, isHidden, gameDetails);
        }
        GameRO[] possibleGames = findGames(criteria);

        // A game id of -1 means no specific game was asked for.
        if (criteria.getGameId() != -1) {
            //the user specified a game
            if (possibleGames.length == 1) {
                //this game matches the search criteria
                if (possibleGames[0].isLocked()) {
                    return new GameManagerResponse(false, ErrorType.GameIsLocked);
                } else {
                    return joinGame(possibleGames[0].getId(), user, password);
                }
            } else {
                // Zero matches occur when the id is unknown, or the game is hidden-free but fails
                // the locked or details criteria.
                return new GameManagerResponse(false, ErrorType.GameDoesntExist);
            }
        } else {
            //the user is looking to match with any of the games
            //matching the search criteria
            for (GameRO possibleGame : possibleGames) {
                if (!possibleGame.isLocked()) {
                    //send the join response along the chain in case it
                    //failed for any reason
                    GameManagerResponse response = joinGame(possibleGame.getId(), user, password);
                    if (response.isSuccessful()) {
                        return response;
                    }
                }
            }
            //If we reach here it means we couldn't find a possibly-match game. So create a new one
            return createGame(gameType, user, zoneName, password, isLocked, isHidden, gameDetails);
        }
    }

    /**
     * Builds the joining user's update preferences from the game's configuration and asks the room
     * manager to add the user to the game's room with the given password. The join counts as
     * successful only when no user name comes back as failed.
     */
    public GameManagerResponse joinGame(int gameId, User user, String password) {

        Game game = gamesById.get(gameId);
        if (game == null) {
            return new GameManagerResponse(false, ErrorType.GameDoesntExist);
        }

        int zoneId = game.getZoneId();
        int roomId = game.getRoomId();

        UserConfig userConfig = new UserConfig();
        userConfig.setUserName(user.getUserName());
        userConfig.setReceivingRoomListUpdates(game.getConfiguration().isReceivingRoomListUpdates());
        userConfig.setReceivingRoomVariableUpdates(game.getConfiguration().isReceivingRoomVariableUpdates());
        userConfig.setReceivingUserListUpdates(game.getConfiguration().isReceivingUserListUpdates());
        userConfig.setReceivingUserVariableUpdates(game.getConfiguration().isReceivingUserVariableUpdates());
        userConfig.setReceivingVideoEvents(game.getConfiguration().isReceivingVideoEvents());

        RoomResponse roomResponse = roomManager.addUsersToRoom(zoneId, roomId, password, new UserConfig[]{userConfig});

        final List<String> failedNames = roomResponse.getFailedNames();
        if (failedNames.isEmpty()) {
            return new GameManagerResponse(true, gameId, zoneId, roomId, game.getGameDetails());
        } else {
            return new GameManagerResponse(false, ErrorType.FailedToJoinGameRoom);
        }
    }

    /**
     * Returns GameDoesntExist when the type was never registered. The room is created in the named
     * zone with the creating user already in it, and the game is only added to the type and zone
     * indexes after that succeeds.
     */
    public GameManagerResponse createGame(String gameType, User user, String zoneName,
            String password, boolean isLocked, boolean isHidden, EsObject gameDetails) {

        GameConfiguration config = gameConfigurations.get(gameType);
        if (config == null) {
            return new GameManagerResponse(false, ErrorType.GameDoesntExist);
        }

        int gameId = currentGameId.getAndIncrement();

        // Once the counter reaches Integer.MAX_VALUE it is reset, so ids run 0 up to MAX_VALUE - 1
        // and then start again at 0; for example handing out MAX_VALUE - 1 leaves the counter at
        // MAX_VALUE, which this resets to 0.
        currentGameId.compareAndSet(Integer.MAX_VALUE, 0);

        // Name and password edits go to the clone returned here, one per game.
        RoomConfiguration roomConfig = config.getRoomConfiguration().clone();

        // Room name is the type plus the id, for example type "poker" and id 7 give "poker_7".
        roomConfig.setName(gameType + "_" + gameId);
        boolean passwordProtected;

        // A non-empty password from the caller overrides the configured one; otherwise the game
        // counts as protected only if the configured room already has a non-empty password.
        if ((password != null) && (password.length() > 0)) {
            roomConfig.setPassword(password);
            passwordProtected = true;
        } else {
            passwordProtected =
                    ((roomConfig.getPassword() != null) && (roomConfig.getPassword().length() > 0));
        }

        UserConfig userConfig = new UserConfig();
        userConfig.setUserName(user.getUserName());
        userConfig.setReceivingRoomListUpdates(config.isReceivingRoomListUpdates());
        userConfig.setReceivingRoomVariableUpdates(config.isReceivingRoomVariableUpdates());
        userConfig.setReceivingUserListUpdates(config.isReceivingUserListUpdates());
        userConfig.setReceivingUserVariableUpdates(config.isReceivingUserVariableUpdates());
        userConfig.setReceivingVideoEvents(config.isReceivingVideoEvents());

        EsObjectRO initialDetails = config.getInitialGameDetails();
        // Configured initial details are added first and the caller's details after them.
        EsObject finalDetails = new EsObject();
        if (initialDetails != null) {
            finalDetails.addAll(initialDetails);
        }
        if (gameDetails != null) {
            finalDetails.addAll(gameDetails);
        }

        Game game = new Game(gameId, isLocked, passwordProtected, config, finalDetails, gameType);
        game.setHidden(isHidden);
        // The game is indexed by id before its room is created and removed again if creation
        // fails, so a failed creation leaves no entry behind.
        gamesById.put(gameId, game);


        RoomResponse response = roomManager.createRoomInNamedZone(zoneName, true, roomConfig, new UserConfig[]{userConfig}, gameId);
        if (!response.isSuccess()) {
            gamesById.remove(gameId);
            return new GameManagerResponse(false, ErrorType.FailedToJoinGameRoom);
        }

        game.setZoneId(response.getZoneId());
        game.setRoomId(response.getRoomId());

        // The list exists because registerGameConfiguration creates it together with the
        // configuration found above.
        gamesByType.get(gameType).add(game);

        addGame(game);

        totalGames.incrementAndGet();

        return new GameManagerResponse(true, gameId, response.getZoneId(), response.getRoomId(), finalDetails);
    }

    /**
     * Adds the game to the zone and room index. If two threads create the map for a new zone at
     * once, putIfAbsent keeps only the first map and both threads write into it.
     */
    private void addGame(Game game) {
        int zoneId = game.getZoneId();
        ConcurrentMap<Integer, Game> roomsMap = gamesByZoneAndRoom.get(zoneId);
        if (roomsMap == null) {
            final ConcurrentMap<Integer, Game> newRoomsMap = new ConcurrentHashMap<Integer, Game>();
            roomsMap = gamesByZoneAndRoom.putIfAbsent(zoneId, newRoomsMap);
            if (null == roomsMap) {
                roomsMap = newRoomsMap;
            }
        }
        roomsMap.put(game.getRoomId(), game);
    }

    /**
     * Silently does nothing when the zone or room has no game. The game is locked before it is
     * unindexed, then dropped from the id and type indexes and the active count is decremented.
     */
    public void removeGame(int zoneId, int roomId) {
        final Map<Integer, Game> roomsMap = gamesByZoneAndRoom.get(zoneId);
        if (roomsMap == null) {
            //something is wrong, lets bail
            return;
        }
        Game game = roomsMap.remove(roomId);
        if (game == null) {
            //There was no game with this zoneId and roomId
            return;
        }
        game.setLocked(true);
        gamesById.remove(game.getId());
        gamesByType.get(game.getGameType()).remove(game);
        totalGames.decrementAndGet();
    }

    /**
     * Returns an empty array when there are no candidates. Hidden games only match a search for
     * their own id; the locked state is compared only when the criteria set it; and for each
     * criteria detail, a game is excluded only if it has a variable of that name with a different
     * raw value, so details the game lacks never exclude it.
     */
    public GameRO[] findGames(SearchCriteria criteria) {
        final List<Game> candidates = findCandidates(criteria);
        if (candidates == null) {
            return NO_GAMES;
        }
        final List<GameRO> matches = new ArrayList<GameRO>();
        final EsObject criteriaDetails = criteria.getGameDetails();
        //we must put this in a synchronized block
        synchronized (candidates) {
            candidateLoop:
            for (final Game game : candidates) {
                if (game.isHidden() && (game.getId() != criteria.getGameId())) {
                    //only include this game if it is hidden AND we are looking
                    //for it by id
                    continue;
                }
                if (criteria.isLockedSet()) {
                    if (criteria.isLocked() != game.isLocked()) {
                        continue;
                    }
                }
                if (criteriaDetails != null) {
                    final EsObject gameDetails = game.getGameDetails();
                    for (EsObjectEntry entry : criteriaDetails) {
                        final String name = entry.getName();
                        //if it contains it, but they don't match, skip this game
                        if (gameDetails.variableExists(name)) {
                            if (!gameDetails.getRawVariable(name).equals(entry.getRawValue())) {
                                continue candidateLoop;
                            }
                        }
                    }
                }
                matches.add(game);
            }
        }

        return matches.toArray(new GameRO[matches.size()]);
    }

    /**
     * Searches a whole type when no id is given, else at most the one game with that id. Returns
     * null for an unknown id or an unregistered type.
     */
    private List<Game> findCandidates(SearchCriteria criteria) {
        if (criteria.getGameId() == -1) {
            return gamesByType.get(criteria.getGameType());
        } else {
            final Game game = gamesById.get(criteria.getGameId());
            if (game == null) {
                return null;
            } else {
                return Collections.singletonList(game);
            }
        }
    }

    public boolean isGameLocked(int gameId) {
        Game game = gamesById.get(gameId);
        return game != null && game.isLocked();
    }

    public EsObject getGameDetails(int gameId) {
        Game game = gamesById.get(gameId);
        return game == null ? null : game.getGameDetails();
    }

    public void updateGameLock(int gameId, boolean newLock) {
        Game game = gamesById.get(gameId);
        if (game != null) {
            game.setLocked(newLock);
        }
    }

    public void updateGameDetails(int gameId, EsObject gameDetails) {
        Game game = gamesById.get(gameId);
        if (game != null) {
            game.setGameDetails(gameDetails);
        }
    }

    public boolean isGameRoom(int gameId) {
        return gamesById.containsKey(gameId);
    }

    public void setGameHiddenState(int gameId, boolean newState) {
        Game game = gamesById.get(gameId);
        if (game != null) {
            game.setHidden(newState);
        }
    }

    public boolean isGameHidden(int gameId) {
        Game game = gamesById.get(gameId);
        return game != null && game.isHidden();
    }

    /**
     * Rejects a configuration with no room configuration and creates an empty synchronized game
     * list for the type; registering a type again replaces that list.
     */
    public void registerGameConfiguration(String gameType, GameConfiguration configuration) {
        if (configuration.getRoomConfiguration() == null) {
            throw new RuntimeException("RoomConfiguration can't be null!");
        }
        gameConfigurations.put(gameType, configuration);
        gamesByType.put(gameType, Collections.<Game>synchronizedList(new ArrayList<Game>()));
    }

    public void setRoomManager(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    @Override
    public int getCount() {
        return totalGames.get();
    }

    /**
     * Builds a fresh table on each call, one row per registered type with the size of its game
     * list; a row that cannot be built is logged and left out.
     */
    @Override
    public TabularData getGamesByType() {
        TabularDataSupport data = new TabularDataSupport(gamesByTypeType);
        for (Map.Entry<String, List<Game>> entry : gamesByType.entrySet()) {
            try {
                data.put(new CompositeDataSupport(gameCountType, NAME_COUNT, new Object[]{entry.getKey(), entry.getValue().size()}));
            } catch (OpenDataException e) {
                logger.warn("Unable to create CompositeData for " + entry, e);
            }
        }
        return data;
    }
}
