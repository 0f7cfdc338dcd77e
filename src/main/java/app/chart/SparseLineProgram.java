package app.chart;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import app.gl.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Sparse line chart drawing one vertical line per stored sample.
 */
public class SparseLineProgram extends WaveformChart {


	/**
	 * Maps a ring position to the stored level of a positive sample.
	 */
	public SparseArray<Float> fadeLevels = new SparseArray<>();

	/** 
	 * Current write position in the sample ring.
	 */
	public int cursor = 0;

	/**
	 * Our builder class.
	 */
	public static abstract class SparseLineBuilder<T extends SparseLineBuilder<T>> extends WaveformBuilder<T> {

		public SparseLineBuilder(String t) {
			super(t);
		}

		@Override
		public WaveformChart build() {
			return new SparseLineProgram(this);
		}
	}

	/**
	 * Sparse line graph with specific height.
	 *
	 * @param builder builder object with all mandatory parameters preset
	 * 
	 * @see SparseLineBuilder
	 */
	public SparseLineProgram(SparseLineBuilder<?> builder) {
		super(builder);
	}

	/**
	 * Resets the sparse waveform.
	 */
	@Override
	public synchronized void reset() {
		super.reset();
	}

	@Override
	public synchronized void allocateBuffer(int secs) {
		// Size the buffer:
		this.capacity = this.sampleCount / secs;

		// Size is (capacity + 3) * 2 vertices of 2 floats. Example: capacity 100 gives 1648 bytes,
		// which holds the 2 base vertices plus 2 per stored level. secs must be non-zero.
		this.vertexBuffer = ByteBuffer
				.allocateDirect((this.capacity + 3)
						* 2 // 2 points - this is sparse
						* 4 * 2) // 2 coord, 4 bytes per float
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		this.vertexBuffer.rewind();
		// Example: a capacity of 100 gives a bar width of 15.
		this.barWidth = (int) (this.capacity * 0.15f);
		this.updateMatrix();
	}

	@Override
	public synchronized void clearBuffer() {
		super.clearBuffer();
		this.fadeLevels.clear();
		this.cursor = 0;
	}

	@Override
	public synchronized void addSample(float sample) {

		// Remember if we actually had any change:
		boolean changed = false;

		// Only do something if there is an actual change:
		if(sample > 0.0f) {
			sample = -1.0f + (sample - this.minValue) / (this.maxValue - this.minValue) * 2.0f;

			// Handle only positive values:
			this.fadeLevels.put(this.cursor, sample);

			// Set the display buffer:
			changed = true;
		} else {
			// Sample at or below zero:
			int n = this.fadeLevels.indexOfKey(this.cursor);

			// Does the level have already faded out?
			if(n < 0) {
				// Nothing is stored at this position, so the vertices need no rebuild unless this
				// is the first pass.
				changed = false;
			} else {
				// Remove the stored level:
				this.fadeLevels.removeAt(n);
				changed = true;
			}
		}

		// Every sample rebuilds the vertices during the first pass around the ring.
		fillVertices(this.firstPass || changed ? true : false);

		// The ring wraps at capacity, and after the first wrap the full width is shown.
		if(++this.cursor >= this.capacity) {
			this.firstPass = false;
			this.cursor = 0;
		}
	}

	@Override
	public void drawWaveform(float[] view) {
		if(this.programId != 0 && this.vertexBuffer != null) {
			GLES20.glUseProgram(programId);
			int zero = LegacyLineBase.ZERO;
			GlUtil.checkGlError("glUseProgram", 0);

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			// Fully update the mvp matrix before rendering:
			Matrix.multiplyMM(this.mvpMatrix, 0, this.modelMatrix, 0, view, 0);

			// Apply the projection and view os the model matrix:
			GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, this.mvpMatrix, 0);
			GlUtil.checkGlError("glUniformMatrix4fv", this.programId);

			FloatBuffer current = this.vertexBuffer;

			// Push other uniforms:
			int p = this.cursor;
			int cap = this.capacity;

			// p - 1 is the most recently written position, which is -1 right after a wrap.
			GLES20.glUniform1f(this.barBeginLocation, p - 1); // the top
			GlUtil.checkGlError("glUniform1f", this.programId);
			GLES20.glUniform1f(this.barWidthLocation, this.barWidth);
			GlUtil.checkGlError("glUniform1f", this.programId);

			int end = p + barWidth;

			// The bar end wraps around the ring. Example: capacity 100, cursor 95 and bar width 15
			// give 10.
			if(end > cap) {
				end -= cap;
			}
			GLES20.glUniform1f(this.barEndLocation, end);
			GlUtil.checkGlError("glUniform1f", this.programId);

			GLES20.glUniform4fv(this.colorLocation, 1, this.color, 0);
			GlUtil.checkGlError("glUniform4fv", this.programId);

			GLES20.glLineWidth(this.lineWidth);
			GlUtil.checkGlError("glLineWidth", 0);

			// The read-only view starts at 0 without moving the writer position, which still holds
			// the vertex count.
			GLES20.glVertexAttribPointer(
				this.vertexLocation, 2, GLES20.GL_FLOAT, false,
					2 * 4, // 2 floats per vertex
					current.asReadOnlyBuffer().position(0)); // offset 0
			GlUtil.checkGlError("glVertexAttribPointer", 0);

			GLES20.glEnableVertexAttribArray(vertexLocation);
			GlUtil.checkGlError("glEnableVertexAttribArray", 0);

			// Each pair of vertices forms one line.
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, current.position() / 2);
			GlUtil.checkGlError("glDrawArrays", 0);

			GLES20.glDisableVertexAttribArray(vertexLocation);
			GlUtil.checkGlError("glDisableVertexAttribArray", 0);

			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

	@Override
	public void updateMatrix() {
		Matrix.setIdentityM(this.modelMatrix, 0);

		// Translation along definition of the actual vertex width:
		Matrix.translateM(this.modelMatrix, 0, -(this.capacity - 1.0f) / capacity, defaultOffset, 0.0f);

		// Scale the sample index range to the view width:
		Matrix.scaleM(this.modelMatrix, 0, 2.0f / capacity, defaultScale, 0.0f);
	}

	/**
	 * Update the vertex buffer to reflect the highest point in the data range.
	 */
	public void fillVertices(boolean changed) {

		FloatBuffer buff = this.vertexBuffer;
		SparseArray<Float> fades = this.fadeLevels;

		// Capacity here is the buffer size in *points*:
		int sz = this.capacity;
		int p = this.cursor;
		boolean firstPass = this.firstPass;
		// When nothing changed, the base line is rewritten and the position goes back here, so the
		// stored level lines are kept.
		int mark = buff.position();

		// Reset the target vertex buffer to the origin:
		buff.rewind();

		// This closes the loop. Make sure it does not have any restrictions:
		buff.put(0.0f).put(0.0f);

		// Take the current point and the other end of the spectrum surface:
		if(firstPass) {
			// During the first pass the base line ends at the latest sample. Afterwards it spans
			// the whole ring.
			buff.put(p - 1);
		} else {
			buff.put(sz - 1);
		}

		// Bottom start point:
		buff.put(0.0f);

		if(changed) {
			// Add all level points:
			int s = fades.size();

			// SparseArray keys are in ascending order, so the lines follow the ring positions.
			for(int i = 0; i < s; i++) {
				int n = fades.keyAt(i);
				float l = fades.get(n);
				float x = n;

				// Add a line from the bottom to the graph peak:
				buff
						.put(x).put(0.0f)
						.put(x).put(l);
			}

		} else {
			// Seek back to where we started:
			buff.position(mark);
		}
	}

    @Override
    public float getDefaultScale() {
        return 0.5f;
    }

    @Override
    public float getDefaultOffset() {
        return -1.0f;
    }

    public static class DefaultSparseLineBuilder extends SparseLineBuilder {

        public DefaultSparseLineBuilder(String t) {
            super(t);
        }

        @Override
        public WaveformBuilder self() {
            return this;
        }

    }
}
