import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * A flat sprite built in code: one quad textured from a region of the 128x128 sprite atlas, kind
 * picking the region. The atlas is a grid of 16x16 cells, but kind 14 (the shots) starts on the
 * region PowerManager.setShotTexCoords(0) restores.
 */
public final class CarrierModel extends Model {
    private static Appearance atlas;

    public CarrierModel(int kind) {
        VertexArray corners = new VertexArray(4, 3, 2);
        corners.set(0, 4, new short[] {-1, 1, 0, 1, 1, 0, 1, -1, 0, -1, -1, 0});

        // Texture coordinates are in 1/128 of the atlas, corner for corner with the positions.
        short u = (short) (kind % 8 * 16), v = (short) (kind / 8 * 16);
        VertexArray texCoords = new VertexArray(4, 2, 2);
        if (kind == 14)
            texCoords.set(0, 4, new short[] {68, 9, 75, 9, 75, 26, 68, 26});
        else
            texCoords.set(0, 4, new short[] {u, v, (short) (u + 16), v, (short) (u + 16), (short) (v + 16), u, (short) (v + 16)});

        VertexBuffer vertices = new VertexBuffer();
        vertices.setPositions(corners, 1.0f, null);
        vertices.setTexCoords(0, texCoords, 0.0078125f, null);

        if (atlas == null) {
            atlas = new Appearance();
            try {
                atlas.setTexture(0, new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/Images/7s_Sprites.png"))));
            } catch (Exception e) {
                System.out.println("sprite atlas " + e);
            }
        }

        mesh = new Mesh(vertices, new TriangleStripArray(new int[] {0, 1, 3, 2}, new int[] {4}), atlas);
        node = mesh;
        root = mesh;
        // Shots fly 3.5 quad units a frame along their own axes: 0.07 in the world at this scale.
        setScale(0.02f, 0.02f, 0.02f);
    }
}
