package com.nortetec.commonplaysdk;

/**
 * The two constructors take the same argument shape and differ only in owner type. The static type
 * of owner picks the constructor and with it the mode.
 */
public final class DisconnectTaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final int number;
    public final int number2;
    public final String text;

    public DisconnectTaskRunnable(int number, int number2, MasterListener owner, String text) {
        this.mode = 0;
        this.owner = owner;
        this.number = number;
        this.number2 = number2;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // In mode 0, number2 is the sensor type.
                int sensorType = number2;
                MasterListener owner = (MasterListener)this.owner;
                String sensorData = text;
                MasterListener.forwardSensorInputData(number, sensorType, owner, sensorData);
                return;
            }
            default: {
                MultiSdkListener owner = (MultiSdkListener)this.owner;
                // In mode 1, number is the connection type and number2 is passed on as the error
                // code.
                int connType = number;
                String serverCode = text;
                MultiSdkListener.dispatchWssDisconnect(connType, number2, owner, serverCode);
            }
        }
    }

    public DisconnectTaskRunnable(int arg1, int arg2, MultiSdkListener arg3, String arg4) {
        this.mode = 1;
        this.owner = arg3;
        this.number = arg1;
        this.text = arg4;
        this.number2 = arg2;
    }
}
