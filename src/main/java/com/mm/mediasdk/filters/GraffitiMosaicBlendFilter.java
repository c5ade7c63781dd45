package com.mm.mediasdk.filters;

import project.android.imageprocessing.ext.BitmapBlendFilter;

/**
 * Mosaic branch of MosaicBlendFilter: the pixelated frame keeps its colour and takes the alpha of
 * the mask bitmap (setBlendBitmap), so the blend after it lays mosaic only where the mask is drawn.
 */
public class GraffitiMosaicBlendFilter extends BitmapBlendFilter {

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;varying vec2 textureCoordinate;"
                + "uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;"
                + "void main(){gl_FragColor=vec4(texture2D(inputImageTexture,textureCoordinate).rgb,"
                + "texture2D(inputImageTexture2,textureCoordinate).a);}";
    }
}
