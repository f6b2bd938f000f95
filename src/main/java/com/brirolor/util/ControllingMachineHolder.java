/*
 * Holds one shared Equipment reference in a singleton, created when getInstance first loads the
 * nested Holder class. getEquipment returns null until setEquipment runs, and again after
 * removeEquipment.
 */
package com.brirolor.util;

import android.support.annotation.NonNull;

import com.brirolor.global.bean.Equipment;

public class ControllingMachineHolder {
    private ControllingMachineHolder(){}

    public static ControllingMachineHolder getInstance(){
        return Holder.controllingMachine;
    }

    private static class Holder{
        private static final ControllingMachineHolder controllingMachine = new ControllingMachineHolder();
    }

    private Equipment mEquipment;

    public void setEquipment(@NonNull Equipment equipment){
        mEquipment = equipment;
    }

    public void removeEquipment(){
        mEquipment = null;
    }

    public Equipment getEquipment(){
        return mEquipment;
    }
}
