package com.quatatec.appletservice.models;

import lombok.Data;

@Data
public class Vehicle {
}
