/*
 * Vehicle kinds, from car and truck to bicycle and pedestrian.
 */
package com.rentatec.nk.iface;

public enum NK_VehicleType
{
  VEHICLE_CAR,
  VEHICLE_TRUCK,
  VEHICLE_MOTORBIKE,
  VEHICLE_BICYCLE,
  VEHICLE_PEDESTRIAN,
  VEHICLE_CARAVAN,
  VEHICLE_VAN
}
