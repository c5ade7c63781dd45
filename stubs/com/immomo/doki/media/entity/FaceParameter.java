// Stand-in for the beauty library's per-face parameters.
package com.immomo.doki.media.entity;

public class FaceParameter {
}
