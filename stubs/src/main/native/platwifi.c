/* Stand-in for the controller's Wi-Fi native library (a device, absent): scans read the networks an adapter sees from <platwifi.dir>/<adapter>.scan; the network settings pushed to it are kept and saved to <platwifi.dir>/wpa_supplicant.conf. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_NETS 32
#define LEN 256

typedef struct { char ssid[LEN]; int hidden; int priority; char psk[LEN]; } Net;

static Net nets[MAX_NETS];
static int netCount = 0;

/* The folder of the device's files: the platwifi.dir system property, else the working folder. */
static void stateFile(JNIEnv *env, const char *name, char *out, size_t size)
{
  jclass sys = (*env)->FindClass(env, "java/lang/System");
  jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
  jstring dir = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "platwifi.dir"), (*env)->NewStringUTF(env, "."));
  const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
  snprintf(out, size, "%s/%s", d, name);
  (*env)->ReleaseStringUTFChars(env, dir, d);
}

/* The kept settings of the network, added when new. */
static Net *net(JNIEnv *env, jstring ssid)
{
  const char *s = (*env)->GetStringUTFChars(env, ssid, NULL);
  Net *n = NULL;
  for (int i = 0; i < netCount && n == NULL; ++i) if (strcmp(nets[i].ssid, s) == 0) n = &nets[i];
  if (n == NULL && netCount < MAX_NETS)
  {
    n = &nets[netCount++];
    memset(n, 0, sizeof(Net));
    snprintf(n->ssid, LEN, "%s", s);
  }
  (*env)->ReleaseStringUTFChars(env, ssid, s);
  return n;
}

JNIEXPORT jobjectArray JNICALL Java_com_tridium_platwifi_BWifiPlatformService_discoverNetworks0(JNIEnv *env, jclass cls, jstring adapter)
{
  char name[LEN], path[2 * LEN], lines[MAX_NETS][LEN];
  const char *a = (*env)->GetStringUTFChars(env, adapter, NULL);
  snprintf(name, LEN, "%s.scan", a);
  (*env)->ReleaseStringUTFChars(env, adapter, a);
  if (strchr(name, '/') != NULL) return NULL;
  stateFile(env, name, path, sizeof(path));
  FILE *f = fopen(path, "r");
  if (f == NULL) return NULL;
  int count = 0;
  while (count < MAX_NETS && fgets(lines[count], LEN, f) != NULL)
  {
    lines[count][strcspn(lines[count], "\r\n")] = 0;
    if (lines[count][0] != 0) ++count;
  }
  fclose(f);
  jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < count; ++i) (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, lines[i]));
  return result;
}

JNIEXPORT jboolean JNICALL Java_com_tridium_platwifi_BWifiPlatformService_setSsidBroadcasted0(JNIEnv *env, jclass cls, jstring adapter, jstring ssid, jboolean broadcasted)
{
  Net *n = net(env, ssid);
  if (n != NULL) n->hidden = !broadcasted;
  return n != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_tridium_platwifi_BWifiPlatformService_setPriority0(JNIEnv *env, jclass cls, jstring adapter, jstring ssid, jint priority)
{
  Net *n = net(env, ssid);
  if (n != NULL) n->priority = priority;
  return n != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_tridium_platwifi_BWifiPlatformService_setPreSharedKey0(JNIEnv *env, jclass cls, jstring adapter, jstring ssid, jstring psk)
{
  Net *n = net(env, ssid);
  if (n == NULL) return JNI_FALSE;
  const char *k = (*env)->GetStringUTFChars(env, psk, NULL);
  snprintf(n->psk, LEN, "%s", k);
  (*env)->ReleaseStringUTFChars(env, psk, k);
  return JNI_TRUE;
}

/* Writes one network block for each network pushed since the settings were last unloaded. */
JNIEXPORT jboolean JNICALL Java_com_tridium_platwifi_BWifiPlatformService_saveHostSettings0(JNIEnv *env, jclass cls)
{
  char path[2 * LEN];
  stateFile(env, "wpa_supplicant.conf", path, sizeof(path));
  FILE *f = fopen(path, "w");
  if (f == NULL) return JNI_FALSE;
  for (int i = 0; i < netCount; ++i)
  {
    fprintf(f, "network={\n\tssid=\"%s\"\n\tscan_ssid=%d\n\tpriority=%d\n", nets[i].ssid, nets[i].hidden, nets[i].priority);
    if (nets[i].psk[0] != 0) fprintf(f, "\tpsk=\"%s\"\n", nets[i].psk);
    fprintf(f, "}\n");
  }
  return fclose(f) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_tridium_platwifi_BWifiPlatformService_unloadWifiSettings0(JNIEnv *env, jclass cls)
{
  netCount = 0;
  return JNI_TRUE;
}
