/*
 * Plain mutable holder of forty-five public boolean flags and one object reference, with no
 * behavior of its own. Callers read and write the fields directly. Every flag starts false and the
 * item starts null, as Java defaults fields.
 */
package app.eldanex.gui;

/**
 * A container data class for storing state flags.
 */
public class OptionFlags {

    /**
     * The flags are identified only by number; their meaning is set by whatever code reads and
     * writes them.
     */
    public boolean option01;
    public boolean option02;
    public boolean option03;
    public boolean option04;
    public boolean option05;
    public boolean option06;
    public boolean option07;
    public boolean option08;
    public boolean option09;
    public boolean option10;
    public boolean option11;
    public boolean option12;
    public boolean option13;
    public boolean option14;
    public boolean option15;
    public boolean option16;
    public boolean option17;
    public boolean option18;
    public boolean option19;
    public boolean option20;
    public boolean option21;
    public boolean option22;
    public boolean option23;
    public boolean option24;
    public boolean option25;
    public boolean option26;
    public boolean option27;
    public boolean option28;
    public boolean option29;
    public boolean option30;
    public boolean option31;
    public boolean option32;
    public boolean option33;
    public boolean option34;
    public boolean option35;
    public boolean option36;
    public boolean option37;
    public boolean option38;
    public boolean option39;
    public boolean option40;
    public boolean option41;
    public boolean option42;
    public boolean option43;
    public boolean option44;
    public boolean option45;

    /** The item the flags belong to, opened by OpenItemSelectionListener. */
    public Object item;

}
