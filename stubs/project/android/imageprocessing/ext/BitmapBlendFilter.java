// Stand-in for the framework's bitmap blend filter: keeps its bitmap and its fragment-shader rule.
package project.android.imageprocessing.ext;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

public class BitmapBlendFilter extends BasicFilter {
    private volatile Bitmap blendBitmap;

    public void setBlendBitmap(Bitmap bitmap) {
        blendBitmap = bitmap;
    }

    public Bitmap getBlendBitmap() {
        return blendBitmap;
    }

    /** The blend rule; inputImageTexture is the frame, inputImageTexture2 the bitmap. */
    protected String getFragmentShader() {
        return "precision mediump float;varying vec2 textureCoordinate;"
                + "uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;"
                + "void main(){vec4 c=texture2D(inputImageTexture,textureCoordinate);"
                + "vec4 b=texture2D(inputImageTexture2,textureCoordinate);"
                + "gl_FragColor=vec4(mix(c.rgb,b.rgb,b.a),c.a);}";
    }
}
