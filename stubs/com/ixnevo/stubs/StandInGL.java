/*
 * Implements every GL10, GL11 and GL11Ext method so the drawing code can run without a GPU. Only
 * the id generators and the texture size query write anything back, and the generators share the
 * lastId counter.
 */
package com.ixnevo.stubs;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * A stand-in for the GPU. The machines the tests run on have no GL host, so frames are drawn
 * through this object instead: it lets the drawing code run and draws nothing. glGenTextures and
 * glGenBuffers hand out fresh ids, glGetIntegerv reports a texture size limit, no pixels are kept,
 * and every other method does nothing (queries return 0, false or null). TextureCache also calls
 * GLUtils.texImage2D, which takes no GL object; under Robolectric it returns without doing anything.
 */
public final class StandInGL implements GL10, GL11, GL11Ext {
    /** The limit reported for GL_MAX_TEXTURE_SIZE; the value TextureCache assumes before it asks. */
    public static final int MAX_TEXTURE_SIZE = 1024;

    /**
     * One counter feeds glGenTextures and glGenBuffers and starts at 1. A texture and a buffer
     * therefore never get the same id here, whereas GL keeps a separate name space for each and
     * may give out 1 to both.
     */
    private int lastId;

    public void glActiveTexture(int a0) {
    }

    public void glAlphaFunc(int a0, float a1) {
    }

    public void glAlphaFuncx(int a0, int a1) {
    }

    public void glBindTexture(int a0, int a1) {
    }

    public void glBlendFunc(int a0, int a1) {
    }

    public void glClear(int a0) {
    }

    public void glClearColor(float a0, float a1, float a2, float a3) {
    }

    public void glClearColorx(int a0, int a1, int a2, int a3) {
    }

    public void glClearDepthf(float a0) {
    }

    public void glClearDepthx(int a0) {
    }

    public void glClearStencil(int a0) {
    }

    public void glClientActiveTexture(int a0) {
    }

    public void glColor4f(float a0, float a1, float a2, float a3) {
    }

    public void glColor4x(int a0, int a1, int a2, int a3) {
    }

    public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
    }

    public void glColorPointer(int a0, int a1, int a2, Buffer a3) {
    }

    public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {
    }

    public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
    }

    public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
    }

    public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
    }

    public void glCullFace(int a0) {
    }

    /**
     * Names are not freed in this stub and lastId keeps climbing, so a deleted id is never handed
     * out again. GL frees deleted names so they can be reused.
     */
    public void glDeleteTextures(int a0, int[] a1, int a2) {
    }

    public void glDeleteTextures(int a0, IntBuffer a1) {
    }

    public void glDepthFunc(int a0) {
    }

    public void glDepthMask(boolean a0) {
    }

    public void glDepthRangef(float a0, float a1) {
    }

    public void glDepthRangex(int a0, int a1) {
    }

    public void glDisable(int a0) {
    }

    public void glDisableClientState(int a0) {
    }

    public void glDrawArrays(int a0, int a1, int a2) {
    }

    public void glDrawElements(int a0, int a1, int a2, Buffer a3) {
    }

    public void glEnable(int a0) {
    }

    public void glEnableClientState(int a0) {
    }

    public void glFinish() {
    }

    public void glFlush() {
    }

    public void glFogf(int a0, float a1) {
    }

    public void glFogfv(int a0, float[] a1, int a2) {
    }

    public void glFogfv(int a0, FloatBuffer a1) {
    }

    public void glFogx(int a0, int a1) {
    }

    public void glFogxv(int a0, int[] a1, int a2) {
    }

    public void glFogxv(int a0, IntBuffer a1) {
    }

    public void glFrontFace(int a0) {
    }

    public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {
    }

    public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {
    }

    public void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++lastId;
        }
    }

    public void glGenTextures(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) {
            ids.put(ids.position() + i, ++lastId);
        }
    }

    /**
     * Always GL_NO_ERROR here, even after calls GL would reject, so error checks in the drawing
     * code never see a failure.
     */
    public int glGetError() {
        return 0;
    }

    /**
     * Only GL_MAX_TEXTURE_SIZE is answered; for any other pname, params is left as it was, where
     * GL would write the queried value.
     */
    public void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GL_MAX_TEXTURE_SIZE) {
            params[offset] = MAX_TEXTURE_SIZE;
        }
    }

    public void glGetIntegerv(int pname, IntBuffer params) {
        if (pname == GL_MAX_TEXTURE_SIZE) {
            params.put(params.position(), MAX_TEXTURE_SIZE);
        }
    }

    /**
     * Gives null for every name, where GL returns text for GL_VENDOR, GL_RENDERER, GL_VERSION and
     * GL_EXTENSIONS.
     */
    public String glGetString(int a0) {
        return null;
    }

    public void glHint(int a0, int a1) {
    }

    public void glLightModelf(int a0, float a1) {
    }

    public void glLightModelfv(int a0, float[] a1, int a2) {
    }

    public void glLightModelfv(int a0, FloatBuffer a1) {
    }

    public void glLightModelx(int a0, int a1) {
    }

    public void glLightModelxv(int a0, int[] a1, int a2) {
    }

    public void glLightModelxv(int a0, IntBuffer a1) {
    }

    public void glLightf(int a0, int a1, float a2) {
    }

    public void glLightfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glLightfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glLightx(int a0, int a1, int a2) {
    }

    public void glLightxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glLightxv(int a0, int a1, IntBuffer a2) {
    }

    public void glLineWidth(float a0) {
    }

    public void glLineWidthx(int a0) {
    }

    public void glLoadIdentity() {
    }

    public void glLoadMatrixf(float[] a0, int a1) {
    }

    public void glLoadMatrixf(FloatBuffer a0) {
    }

    public void glLoadMatrixx(int[] a0, int a1) {
    }

    public void glLoadMatrixx(IntBuffer a0) {
    }

    public void glLogicOp(int a0) {
    }

    public void glMaterialf(int a0, int a1, float a2) {
    }

    public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glMaterialfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glMaterialx(int a0, int a1, int a2) {
    }

    public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glMaterialxv(int a0, int a1, IntBuffer a2) {
    }

    public void glMatrixMode(int a0) {
    }

    public void glMultMatrixf(float[] a0, int a1) {
    }

    public void glMultMatrixf(FloatBuffer a0) {
    }

    public void glMultMatrixx(int[] a0, int a1) {
    }

    public void glMultMatrixx(IntBuffer a0) {
    }

    public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
    }

    public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
    }

    public void glNormal3f(float a0, float a1, float a2) {
    }

    public void glNormal3x(int a0, int a1, int a2) {
    }

    public void glNormalPointer(int a0, int a1, Buffer a2) {
    }

    public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {
    }

    public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {
    }

    public void glPixelStorei(int a0, int a1) {
    }

    public void glPointSize(float a0) {
    }

    public void glPointSizex(int a0) {
    }

    public void glPolygonOffset(float a0, float a1) {
    }

    public void glPolygonOffsetx(int a0, int a1) {
    }

    public void glPopMatrix() {
    }

    public void glPushMatrix() {
    }

    public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
    }

    public void glRotatef(float a0, float a1, float a2, float a3) {
    }

    public void glRotatex(int a0, int a1, int a2, int a3) {
    }

    public void glSampleCoverage(float a0, boolean a1) {
    }

    public void glSampleCoveragex(int a0, boolean a1) {
    }

    public void glScalef(float a0, float a1, float a2) {
    }

    public void glScalex(int a0, int a1, int a2) {
    }

    public void glScissor(int a0, int a1, int a2, int a3) {
    }

    public void glShadeModel(int a0) {
    }

    public void glStencilFunc(int a0, int a1, int a2) {
    }

    public void glStencilMask(int a0) {
    }

    public void glStencilOp(int a0, int a1, int a2) {
    }

    public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {
    }

    public void glTexEnvf(int a0, int a1, float a2) {
    }

    public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glTexEnvx(int a0, int a1, int a2) {
    }

    public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glTexEnvxv(int a0, int a1, IntBuffer a2) {
    }

    public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
    }

    public void glTexParameterf(int a0, int a1, float a2) {
    }

    public void glTexParameterx(int a0, int a1, int a2) {
    }

    public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
    }

    public void glTranslatef(float a0, float a1, float a2) {
    }

    public void glTranslatex(int a0, int a1, int a2) {
    }

    public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {
    }

    public void glViewport(int a0, int a1, int a2, int a3) {
    }

    public void glGetPointerv(int a0, Buffer[] a1) {
    }

    public void glBindBuffer(int a0, int a1) {
    }

    public void glBufferData(int a0, int a1, Buffer a2, int a3) {
    }

    public void glBufferSubData(int a0, int a1, int a2, Buffer a3) {
    }

    public void glClipPlanef(int a0, float[] a1, int a2) {
    }

    public void glClipPlanef(int a0, FloatBuffer a1) {
    }

    public void glClipPlanex(int a0, int[] a1, int a2) {
    }

    public void glClipPlanex(int a0, IntBuffer a1) {
    }

    public void glColor4ub(byte a0, byte a1, byte a2, byte a3) {
    }

    public void glColorPointer(int a0, int a1, int a2, int a3) {
    }

    public void glDeleteBuffers(int a0, int[] a1, int a2) {
    }

    public void glDeleteBuffers(int a0, IntBuffer a1) {
    }

    public void glDrawElements(int a0, int a1, int a2, int a3) {
    }

    public void glGenBuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++lastId;
        }
    }

    public void glGenBuffers(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) {
            ids.put(ids.position() + i, ++lastId);
        }
    }

    /**
     * This and the other glGet*v queries below write nothing into their output, unlike GL, so
     * callers read whatever the array or buffer held before.
     */
    public void glGetBooleanv(int a0, boolean[] a1, int a2) {
    }

    public void glGetBooleanv(int a0, IntBuffer a1) {
    }

    public void glGetBufferParameteriv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetClipPlanef(int a0, float[] a1, int a2) {
    }

    public void glGetClipPlanef(int a0, FloatBuffer a1) {
    }

    public void glGetClipPlanex(int a0, int[] a1, int a2) {
    }

    public void glGetClipPlanex(int a0, IntBuffer a1) {
    }

    public void glGetFixedv(int a0, int[] a1, int a2) {
    }

    public void glGetFixedv(int a0, IntBuffer a1) {
    }

    public void glGetFloatv(int a0, float[] a1, int a2) {
    }

    public void glGetFloatv(int a0, FloatBuffer a1) {
    }

    public void glGetLightfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glGetLightfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glGetLightxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetLightxv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetMaterialfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glGetMaterialfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glGetMaterialxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetMaterialxv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetTexEnviv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetTexEnviv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetTexEnvxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetTexEnvxv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetTexParameterfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glGetTexParameteriv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) {
    }

    public void glGetTexParameterxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glGetTexParameterxv(int a0, int a1, IntBuffer a2) {
    }

    /**
     * Always false, even for an id from glGenBuffers that has been bound, where GL answers true
     * once the buffer is bound.
     */
    public boolean glIsBuffer(int a0) {
        return false;
    }

    /**
     * Always false, even after glEnable, and for GL_DITHER, which GL starts out enabled.
     */
    public boolean glIsEnabled(int a0) {
        return false;
    }

    /**
     * Always false, even for an id from glGenTextures that has been bound with glBindTexture,
     * where GL answers true after that bind.
     */
    public boolean glIsTexture(int a0) {
        return false;
    }

    public void glNormalPointer(int a0, int a1, int a2) {
    }

    public void glPointParameterf(int a0, float a1) {
    }

    public void glPointParameterfv(int a0, float[] a1, int a2) {
    }

    public void glPointParameterfv(int a0, FloatBuffer a1) {
    }

    public void glPointParameterx(int a0, int a1) {
    }

    public void glPointParameterxv(int a0, int[] a1, int a2) {
    }

    public void glPointParameterxv(int a0, IntBuffer a1) {
    }

    public void glPointSizePointerOES(int a0, int a1, Buffer a2) {
    }

    public void glTexCoordPointer(int a0, int a1, int a2, int a3) {
    }

    public void glTexEnvi(int a0, int a1, int a2) {
    }

    public void glTexEnviv(int a0, int a1, int[] a2, int a3) {
    }

    public void glTexEnviv(int a0, int a1, IntBuffer a2) {
    }

    public void glTexParameterfv(int a0, int a1, float[] a2, int a3) {
    }

    public void glTexParameterfv(int a0, int a1, FloatBuffer a2) {
    }

    public void glTexParameteri(int a0, int a1, int a2) {
    }

    public void glTexParameteriv(int a0, int a1, int[] a2, int a3) {
    }

    public void glTexParameteriv(int a0, int a1, IntBuffer a2) {
    }

    public void glTexParameterxv(int a0, int a1, int[] a2, int a3) {
    }

    public void glTexParameterxv(int a0, int a1, IntBuffer a2) {
    }

    public void glVertexPointer(int a0, int a1, int a2, int a3) {
    }

    public void glCurrentPaletteMatrixOES(int a0) {
    }

    public void glDrawTexfOES(float a0, float a1, float a2, float a3, float a4) {
    }

    public void glDrawTexfvOES(float[] a0, int a1) {
    }

    public void glDrawTexfvOES(FloatBuffer a0) {
    }

    public void glDrawTexiOES(int a0, int a1, int a2, int a3, int a4) {
    }

    public void glDrawTexivOES(int[] a0, int a1) {
    }

    public void glDrawTexivOES(IntBuffer a0) {
    }

    public void glDrawTexsOES(short a0, short a1, short a2, short a3, short a4) {
    }

    public void glDrawTexsvOES(short[] a0, int a1) {
    }

    public void glDrawTexsvOES(ShortBuffer a0) {
    }

    public void glDrawTexxOES(int a0, int a1, int a2, int a3, int a4) {
    }

    public void glDrawTexxvOES(int[] a0, int a1) {
    }

    public void glDrawTexxvOES(IntBuffer a0) {
    }

    public void glLoadPaletteFromModelViewMatrixOES() {
    }

    public void glMatrixIndexPointerOES(int a0, int a1, int a2, Buffer a3) {
    }

    public void glMatrixIndexPointerOES(int a0, int a1, int a2, int a3) {
    }

    public void glWeightPointerOES(int a0, int a1, int a2, Buffer a3) {
    }

    public void glWeightPointerOES(int a0, int a1, int a2, int a3) {
    }

}
