// Stands in for the facade of the fitment service (fitmentservice), which can't be had.
package com.quatatec.fitmentservice.models.vo;

import com.quatatec.members.facade.models.MbrLevelModel;

/** A level card of the applet: its caller reads each one as the members service's level model. */
public class MbrLevelVO extends MbrLevelModel {
}
