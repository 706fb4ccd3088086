package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob/Hyphenate helpdesk SDK's ContentFactory (not served by any registry):
 * makes the goods card (visitor track) and the order card shown in the customer-service chat. The
 * argument is the card's title; the app passes null and sets it through the chained setters.
 */
public class ContentFactory {

    public static VisitorTrack createVisitorTrack(String title) {
        return new VisitorTrack(title);
    }

    public static OrderInfo createOrderInfo(String title) {
        return new OrderInfo(title);
    }
}
