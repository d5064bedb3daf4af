/*
 * Carries a list position, the Device at it and that item's player typed as Object;
 * CameraVstcAdapter posts one on EventBus when a camera's full-screen image is tapped, and the
 * fields are fixed at construction.
 */
package nes.sigle.camera.event;

import nes.sigle.camera.camera.Device;

public class CameraEvent
{
    private Device device;
    private int position;
    private Object player;

    public CameraEvent(int position, Device device, Object player)
    {
        this.position = position;
        this.device = device;
        this.player = player;
    }
    public int getPosition()
    {
        return position;
    }

    public Device getDevice()
    {
        return device;
    }

    public Object getPlayer()
    {
        return player;
    }
}
