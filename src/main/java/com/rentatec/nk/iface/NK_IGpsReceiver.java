package com.rentatec.nk.iface;

/**
 * GPS data supplier and validator.
 */
public interface NK_IGpsReceiver extends NK_IObject {
    /**
     * Registers a stream mapped to a file containing GPS log for simulation purposes.
     */
    public boolean start(String dataFile);

    /**
     * Registers a stream containing NMEA-conform GPS data.
     */
    public boolean start(NK_IDataSensor dataSensor);

    /**
     * Simulates GPS data along the given route.
     */
    public boolean start(NK_IRoute route);

    /**
     * Stops any supply of GPS data.
     */
    public boolean stop();

    /**
     * Returns the most recent valid position.
     * Due to GPS noise, most outdoors locations are sightly invalid, so the locator may
     * be faster and more accurate processing the offset positions instead.
     */
    public NK_IPosition getLastPosition();

    /**
     * Attaches the given listener to this GPS Receiver.
     *
     */
    public boolean attachListener(NK_IPositionListener listener);

    /**
     * Detaches the given listerner to this GPS Receiver
     *
     */
    public boolean detachListener(NK_IPositionListener listener);
}
