/*
 * Bundles six public string fields, with no methods or logic of its own.
 */
package org.pririnex.myfranciscanapp.newsevents;

public class NewsEventsWrapper {
    public String newseventexception;
    public String videos;
    public String challenges;

    public String newsstr;
    public String eventsstr;
    public String users;
}
