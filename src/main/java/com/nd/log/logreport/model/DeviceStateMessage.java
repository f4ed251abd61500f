/*
 * Carries one snapshot of device state (memory, battery, process and total CPU, network, carrier,
 * location, DNS and IP) as public fields with plain getters and setters, mapped by Jackson to
 * short JSON keys; it has no logic of its own.
 */
package com.nd.log.logreport.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unlike AppMessage it extends no base class; Serializable also lets it go through Java
 * serialization.
 */
public class DeviceStateMessage implements Serializable {
    @JsonProperty("m")
    public String memory;
    /**
     * The three float fields default to 0.0 when never set, so an unset battery or CPU reading
     * comes out as 0.0, while unset string fields stay null.
     */
    @JsonProperty("b")
    public float battery;
    @JsonProperty("cp")
    public float cpuProcess;
    @JsonProperty("ct")
    public float cpuTotal;
    @JsonProperty("n")
    public String network;
    @JsonProperty("cr")
    public String carrier;
    @JsonProperty("lc")
    public String location;
    @JsonProperty("dns")
    public String dns;
    @JsonProperty("ip")
    public String ip;

    /**
     * The public no-argument constructor lets Jackson create an instance before filling its
     * fields.
     */
    public DeviceStateMessage() {
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public void setCpuProcess(float cpuProcess) {
        this.cpuProcess = cpuProcess;
    }

    public void setCpuTotal(float cpuTotal) {
        this.cpuTotal = cpuTotal;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMemory() {
        return memory;
    }

    public float getBattery() {
        return battery;
    }

    public float getCpuProcess() {
        return cpuProcess;
    }

    public float getCpuTotal() {
        return cpuTotal;
    }

    public String getNetwork() {
        return network;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocation() {
        return location;
    }

    public String getDns() {
        return dns;
    }

    public String getIp() {
        return ip;
    }
}
