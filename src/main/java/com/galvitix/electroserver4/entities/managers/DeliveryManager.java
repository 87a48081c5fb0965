package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.MultiUserDelivery;
import com.galvitix.electroserver4.entities.SingleUserDelivery;

/**
 * Contract for handing a SingleUserDelivery or a MultiUserDelivery to the code that sends messages
 * to connected clients.
 */
public interface DeliveryManager {

    void deliver(SingleUserDelivery singleUserDelivery);

    void deliver(MultiUserDelivery multipleUserDelivery);

}
