// Stand-in for the M3G (JSR-184) renderer, which no registry serves: only the members the game
// calls. Transform does its 4x4 math for real.
package javax.microedition.m3g;

/**
 * A 4x4 matrix, row-major as set and get take it: elements 3, 7 and 11 are the translation.
 */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = i % 5 == 0 ? 1.0f : 0.0f;
        }
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** this = this * other */
    public void postMultiply(Transform other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other.m[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        Transform t = new Transform();
        t.m[3] = tx;
        t.m[7] = ty;
        t.m[11] = tz;
        postMultiply(t);
    }

    public void postScale(float sx, float sy, float sz) {
        Transform t = new Transform();
        t.m[0] = sx;
        t.m[5] = sy;
        t.m[10] = sz;
        postMultiply(t);
    }

    /** Rotates by angle degrees about the axis (ax, ay, az), which need not be of unit length. */
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0.0f) {
            return;
        }
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (length == 0.0f) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        float x = ax / length, y = ay / length, z = az / length;
        double radians = Math.toRadians(angle);
        float c = (float) Math.cos(radians), s = (float) Math.sin(radians), t = 1.0f - c;
        Transform r = new Transform();
        r.m[0] = t * x * x + c;
        r.m[1] = t * x * y - s * z;
        r.m[2] = t * x * z + s * y;
        r.m[4] = t * x * y + s * z;
        r.m[5] = t * y * y + c;
        r.m[6] = t * y * z - s * x;
        r.m[8] = t * x * z - s * y;
        r.m[9] = t * y * z + s * x;
        r.m[10] = t * z * z + c;
        postMultiply(r);
    }

    /** Multiplies each 4-element column vector in vectors by this matrix, in place. */
    public void transform(float[] vectors) {
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float[] r = new float[4];
            for (int row = 0; row < 4; row++) {
                r[row] = m[row * 4] * vectors[v] + m[row * 4 + 1] * vectors[v + 1]
                        + m[row * 4 + 2] * vectors[v + 2] + m[row * 4 + 3] * vectors[v + 3];
            }
            System.arraycopy(r, 0, vectors, v, 4);
        }
    }
}
