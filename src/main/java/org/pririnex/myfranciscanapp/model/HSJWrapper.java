/*
 * Plain holder of fetched response bodies and an error marker, set by direct field writes.
 */
package org.pririnex.myfranciscanapp.model;

public class HSJWrapper {
    public String hospital_w;
    public String service_w;
    public String job_w;
    public String trigger_w;
    public String error_w;
}
