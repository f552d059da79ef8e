/*
 * Declares vehicle data access: list vehicles for a class id, add one, delete one by id.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.Vehicle;

import java.util.List;

public interface VehicleMapper {

    List<Vehicle> queryVehicle(Integer class_id);

    void addVehicle(Vehicle vehicle);

    void delVehicle(Integer id);
}
