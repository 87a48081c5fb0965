package com.galvitix.electroserver4.entities.managers;

import javax.management.openmbean.TabularData;

/**
 * Standard JMX management interface that GameManager implements.
 */
public interface GameManagerMBean {

    /**
     * 
     * @return the number of active games
     */
    int getCount();

    /**
     * 
     * @return the count of active games, by game type
     */
    TabularData getGamesByType();
}
