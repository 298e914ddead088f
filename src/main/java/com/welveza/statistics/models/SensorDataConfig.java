package com.welveza.statistics.models;

/**
 * The analytics settings that the config service hands out; the app keeps them whole and reads
 * none of their fields.
 */
public class SensorDataConfig {
}
