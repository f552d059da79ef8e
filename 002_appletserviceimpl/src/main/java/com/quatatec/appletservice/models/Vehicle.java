/*
 * Lombok data holder linking a vehicle id and name to a user id.
 */
package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Vehicle {
    private Integer vehicleId;

    private Integer userId;

    private String vehicleName;
}
