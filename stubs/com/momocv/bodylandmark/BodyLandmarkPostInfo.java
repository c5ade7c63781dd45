// Stand-in for the body landmark result; the stand-in detector finds no landmarks.
package com.momocv.bodylandmark;

public class BodyLandmarkPostInfo {
}
