/*
 * Derives roll, pitch and yaw from a rotation matrix in either of two rotation orders. It keeps
 * the intermediate axis vectors so that gyro rates can later be projected onto them. update must
 * run before mapGyroData, because the axis arrays start as zeros. Angles are kept both in radians
 * and in integer units of ANGLE_FULL_TURN per turn.
 */
package sbgc.utils;

public class EulerAngles
{
    public static final int X = 0;
    public static final int Y = 1;
    public static final int Z = 2;

    public static final int ROLL = 0;
    public static final int PITCH = 1;
    public static final int YAW = 2;

    public static final int ANGLE_FULL_TURN = 16384;
    public static final int EULER_PITCH_ROLL_YAW = 0;
    public static final int EULER_ROLL_PITCH_YAW = 1;

    /**
     * Converts radians to units in which a full turn is ANGLE_FULL_TURN: 16384 / 2π ≈ 2607.59.
     */
    public static final float RAD_ANGLE14_SCALE = 2607.5945f;

    public float[] roll1 = new float[3];
    public float[] pitch1 = new float[3];
    public float[] yaw1 = new float[3];
    public float[] angle = new float[3];
    public int[] angle14 = new int[3];

    /**
     * 0 selects pitch-roll-yaw, and EULER_ROLL_PITCH_YAW selects the other branch of update.
     */
    int eulerOrder = 0;

    public int getEulerOrder()
    {
        return eulerOrder;
    }

    public void setEulerOrder(int eulerOrder)
    {
        this.eulerOrder = eulerOrder;
    }

    //precise square reverse root
    static float inverse_sqrt(float x)
    {
        return 1.0f/(float)Math.sqrt(x);
    }

    //compute the dot product of two vectors
    static float vector_dot_product_f(float[] a, float[] b)
    {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Only rows 1 and 2 of the matrix are read. Row 2 (Z1) sets roll and pitch, and row 1 (H1) is
     * used only for yaw.
     */
    public void update(float[][] rotationMatrix)
    {
        float[] H1 = rotationMatrix[1];
        float[] Z1 = rotationMatrix[2];

        if (eulerOrder == EULER_ROLL_PITCH_YAW)
        {
            // In this order, pitch1 is Z1 projected onto the X-Z plane, turned a quarter turn and
            // normalized, and roll1 is the cross product Z1 × pitch1.
            float InvZxz  = inverse_sqrt(Z1[X]*Z1[X] + Z1[Z]*Z1[Z]);
            pitch1[X] = Z1[Z]*InvZxz;
            pitch1[Y] = 0.0f;
            pitch1[Z] = -Z1[X]*InvZxz;

            roll1[X] = Z1[Y]*pitch1[Z];
            roll1[Y] = - Z1[X]*pitch1[Z] + Z1[Z]*pitch1[X];
            roll1[Z] = - Z1[Y]*pitch1[X];

            // The X and Y slots hold roll and pitch, because ROLL and PITCH share their index
            // values.
            angle[Y] = (float)Math.atan2(Z1[Y], roll1[Y]);
            angle[X]  = (float)Math.atan2(Z1[X], Z1[Z]);
        }
        else
        {
            // Here roll1 is Z1 projected onto the Y-Z plane, turned a quarter turn and normalized,
            // and pitch1 is the cross product roll1 × Z1.
            float InvZyz = inverse_sqrt(Z1[Y]*Z1[Y] + Z1[Z]*Z1[Z]);
            roll1[X] = 0.0f;
            roll1[Y] = Z1[Z]*InvZyz;
            roll1[Z] = -Z1[Y]*InvZyz;

            pitch1[X] = Z1[Z]*roll1[Y] - Z1[Y]*roll1[Z];
            pitch1[Y] = Z1[X]*roll1[Z];
            pitch1[Z] = -Z1[X]*roll1[Y];

            angle[Y] = (float)Math.atan2(Z1[Y], Z1[Z]);
            angle[X] = (float)Math.atan2(Z1[X], pitch1[X]);
        }
        // The yaw axis is Z1 itself.
        yaw1[X] = Z1[X];
        yaw1[Y] = Z1[Y];
        yaw1[Z] = Z1[Z];

        // Yaw is the direction of H1 within the plane spanned by roll1 and pitch1. An H1 pointing
        // along roll1 gives 0.
        angle[YAW] = (float)Math.atan2(-vector_dot_product_f(H1, pitch1), vector_dot_product_f(H1, roll1));

        // The cast truncates toward zero, so π/2 maps to about 4096 units, a quarter of
        // ANGLE_FULL_TURN.
        angle14[PITCH] = (int)(angle[PITCH]*RAD_ANGLE14_SCALE);
        angle14[ROLL] = (int)(angle[ROLL]*RAD_ANGLE14_SCALE);
        angle14[YAW] = (int)(angle[YAW]*RAD_ANGLE14_SCALE);
    }

    /**
     * Projects a gyro vector onto the three axes from the last update, giving rates about roll,
     * pitch and yaw. A new array is returned on each call.
     */
    public float[] mapGyroData(float[] gyroData) {
        float[] speed = new float[3];
        speed[ROLL] = vector_dot_product_f(gyroData, roll1);
        speed[PITCH] = vector_dot_product_f(gyroData, pitch1);
        speed[YAW] = vector_dot_product_f(gyroData, yaw1);
        return speed;
    }
}
