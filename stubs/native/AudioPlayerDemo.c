/* Stand-in for the native library AudioPlayerDemo: DecodeAudio(path) reads a WAV (RIFF/WAVE, PCM) file,
   writes its sample data as raw PCM to path + ".pcm" and returns that path ("" when the file is no such WAV).
   A decoder of the original codec would outgrow all its callers. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static unsigned long le32(const unsigned char *b)
{
	return b[0] | (b[1] << 8) | ((unsigned long) b[2] << 16) | ((unsigned long) b[3] << 24);
}

static int copy(FILE *in, const char *outPath, unsigned long size)
{
	char buf[8192];
	size_t n;
	FILE *out = fopen(outPath, "wb");
	if (out == NULL)
		return 0;
	while (size > 0 && (n = fread(buf, 1, size < sizeof buf ? size : sizeof buf, in)) > 0) {
		fwrite(buf, 1, n, out);
		size -= n;
	}
	return fclose(out) == 0;
}

static int decode(const char *inPath, const char *outPath)
{
	unsigned char riff[12], chunk[8], fmt[16];
	unsigned long size;
	int pcm = 0, ok = 0;
	FILE *in = fopen(inPath, "rb");
	if (in == NULL)
		return 0;
	if (fread(riff, 1, 12, in) == 12 && memcmp(riff, "RIFF", 4) == 0 && memcmp(riff + 8, "WAVE", 4) == 0) {
		while (fread(chunk, 1, 8, in) == 8) {
			size = le32(chunk + 4);
			if (memcmp(chunk, "fmt ", 4) == 0) {
				if (size < 16 || fread(fmt, 1, 16, in) != 16)
					break;
				pcm = fmt[0] == 1 && fmt[1] == 0;
				if (fseek(in, (long) (size - 16 + (size & 1)), SEEK_CUR) != 0)
					break;
			} else if (memcmp(chunk, "data", 4) == 0) {
				if (pcm)
					ok = copy(in, outPath, size);
				break;
			} else if (fseek(in, (long) (size + (size & 1)), SEEK_CUR) != 0) {
				break;
			}
		}
	}
	fclose(in);
	return ok;
}

static jstring decodeAudio(JNIEnv *env, jstring path)
{
	const char *inPath = (*env)->GetStringUTFChars(env, path, NULL);
	char *outPath = malloc(strlen(inPath) + 5);
	jstring result;
	strcpy(outPath, inPath);
	strcat(outPath, ".pcm");
	result = (*env)->NewStringUTF(env, decode(inPath, outPath) ? outPath : "");
	free(outPath);
	(*env)->ReleaseStringUTFChars(env, path, inPath);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_lansatix_message_UpdateDetail_DecodeAudio(JNIEnv *env, jobject thiz, jstring path)
{
	return decodeAudio(env, path);
}

JNIEXPORT jstring JNICALL Java_com_lansatix_message_ZhuanJiaQingBaoDetail_DecodeAudio(JNIEnv *env, jobject thiz, jstring path)
{
	return decodeAudio(env, path);
}

JNIEXPORT jstring JNICALL Java_com_lansatix_message_fragment_TuiJianWebFragment_DecodeAudio(JNIEnv *env, jobject thiz, jstring path)
{
	return decodeAudio(env, path);
}

JNIEXPORT jstring JNICALL Java_com_lansatix_message_fragment_LaoShiZhiBoFragment_DecodeAudio(JNIEnv *env, jobject thiz, jstring path)
{
	return decodeAudio(env, path);
}

JNIEXPORT jstring JNICALL Java_com_lansatix_message_fragment_LaoShiWenZhangFragment_DecodeAudio(JNIEnv *env, jobject thiz, jstring path)
{
	return decodeAudio(env, path);
}
