package sbgc.object;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An external motor's settings, stored in its CAN driver's shared bytes (Extra motors tab), are
 * read back from the same bytes, so the motor stays assigned.
 */
public class ExtMotorParamsTest {

    @Test
    public void storedMotorIsReadBack() throws Exception {
        BoardParams params = new BoardParams();
        ExtMotorParams motor = new ExtMotorParams(1);
        motor.flags = ExtMotorParams.FLAG_INVERTED;
        motor.ctrl_type = ExtMotorParams.CTRL_TYPE_SPEED;
        motor.rc_src = 5;
        motor.rc_scale = -40;
        motor.write(params.CAN_Drv_soft_params[2], true);

        ExtMotorParams read = ExtMotorParams.readFromParams(1, 3, params);
        assertEquals(3, read.getDrvId());
        assertEquals(motor, read);
    }
}
