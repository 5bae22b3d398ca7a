/*
 * libresampler: the native half of com.dradario.layers.util.audio.resample.NativeResampler.
 * Resamples 16-bit interleaved PCM from one rate to another by linear interpolation between
 * neighbouring frames; the result holds inFrames * destination / source frames.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jshortArray JNICALL
Java_com_dradario_layers_util_audio_resample_NativeResampler_resample(
    JNIEnv *env, jobject self, jshortArray from, jint channels, jint sourceFrequency,
    jint destinationFrequency)
{
    if (channels <= 0 || sourceFrequency <= 0 || destinationFrequency <= 0) {
        jclass error = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        (*env)->ThrowNew(env, error, "channels and rates must be positive");
        return NULL;
    }
    int64_t inFrames = (*env)->GetArrayLength(env, from) / channels;
    int64_t outFrames = inFrames * destinationFrequency / sourceFrequency;
    jshortArray result = (*env)->NewShortArray(env, (jsize) (outFrames * channels));
    if (result == NULL) return NULL;

    jshort *in = (*env)->GetPrimitiveArrayCritical(env, from, NULL);
    jshort *out = (*env)->GetPrimitiveArrayCritical(env, result, NULL);
    for (int64_t frame = 0; frame < outFrames; frame++) {
        /* The output frame lies at frame * source / destination input frames: index + rest / destination. */
        int64_t position = frame * sourceFrequency;
        int64_t index = position / destinationFrequency;
        int64_t rest = position % destinationFrequency;
        int64_t next = index + 1 < inFrames ? index + 1 : index;
        for (int channel = 0; channel < channels; channel++) {
            int64_t a = in[index * channels + channel];
            int64_t b = in[next * channels + channel];
            out[frame * channels + channel] = (jshort) (a + (b - a) * rest / destinationFrequency);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, result, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, from, in, JNI_ABORT);
    return result;
}
