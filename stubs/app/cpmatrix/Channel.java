/*
 * Stand-in for the cpmatrix ad mediation library (an ad service, not rebuilt): its ad networks.
 */
package app.cpmatrix;

public enum Channel {
    GAD, FAN, DFP
}
