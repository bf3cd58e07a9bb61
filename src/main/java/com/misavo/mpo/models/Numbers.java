/*
 * Plain record of five public fields with no JSON mapping.
 */
package com.misavo.mpo.models;

public class Numbers {
    public int number_id;
    public String number_name;
    public String number_number;
    public int number_order;
    public int service_id;
}
