/* A plain stand-in for the Windows API on Linux: only what src/main/c/win32/CodeGuideWin32.c uses. README.md says how. */
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define WINAPI
#define CALLBACK
#define TRUE 1
#define MAX_PATH 260
#define ERROR_SUCCESS 0L
#define ERROR_FILE_NOT_FOUND 2L
#define KEY_READ 0x20019
#define KEY_ALL_ACCESS 0xF003F
#define REG_DWORD 4
#define WH_GETMESSAGE 3
#define HC_ACTION 0
#define PM_REMOVE 1
#define WM_MOUSEWHEEL 0x020A
#define LOWORD(l) ((WORD)(uintptr_t)(l))
#define HIWORD(l) ((WORD)((uintptr_t)(l) >> 16))
#define HKEY_CLASSES_ROOT ((HKEY)"HKEY_CLASSES_ROOT")
#define HKEY_CURRENT_USER ((HKEY)"HKEY_CURRENT_USER")
#define HKEY_LOCAL_MACHINE ((HKEY)"HKEY_LOCAL_MACHINE")

typedef int BOOL;
typedef unsigned char BYTE, *LPBYTE;
typedef uint16_t WORD;
typedef uint32_t DWORD, *LPDWORD;
typedef long LONG;
typedef void *LPVOID, *HINSTANCE;
typedef uintptr_t WPARAM;
typedef intptr_t LPARAM, LRESULT;
typedef char *HKEY;
typedef struct { unsigned int message; WPARAM wParam; LPARAM lParam; } MSG;
typedef LRESULT (*HOOKPROC)(int, WPARAM, LPARAM);
typedef struct { HOOKPROC proc; pthread_t thread; volatile int running; } *HHOOK;

static LONG RegOpenKeyExA(HKEY root, const char *subKey, DWORD options, DWORD access, HKEY *key) {
	struct stat s;
	*key = malloc(PATH_MAX);
	snprintf(*key, PATH_MAX, "%s/%s/%s", getenv("WIN32_REGISTRY"), root, subKey);
	for (char *c = *key; (c = strchr(c, '\\')) != NULL; ) {
		*c = '/';
	}
	if (stat(*key, &s) != 0) {
		free(*key);
		return ERROR_FILE_NOT_FOUND;
	}
	return ERROR_SUCCESS;
}

static LONG RegCreateKeyExA(HKEY root, const char *subKey, DWORD reserved, char *class, DWORD options, DWORD access,
		void *security, HKEY *key, LPDWORD disposition) {
	char path[PATH_MAX];
	snprintf(path, PATH_MAX, "%s/%s/%s/", getenv("WIN32_REGISTRY"), root, subKey);
	for (char *c = path; (c = strpbrk(c + 1, "/\\")) != NULL; *c = '/') {
		*c = 0;
		mkdir(path, 0777);
	}
	return RegOpenKeyExA(root, subKey, options, access, key);
}

static FILE *openValue(HKEY key, const char *name, const char *mode) {
	char path[PATH_MAX];
	snprintf(path, PATH_MAX, "%s/%s", key, name && *name ? name : "@");
	return fopen(path, mode);
}

static LONG RegQueryValueExA(HKEY key, const char *name, LPDWORD reserved, LPDWORD type, LPBYTE data, LPDWORD size) {
	FILE *f = openValue(key, name, "rb");
	if (f == NULL) {
		return ERROR_FILE_NOT_FOUND;
	}
	*size = fread(data, 1, *size, f);
	return fclose(f);
}

static LONG RegSetValueExA(HKEY key, const char *name, DWORD reserved, DWORD type, const BYTE *data, DWORD size) {
	FILE *f = openValue(key, name, "wb");
	if (f == NULL) {
		return ERROR_FILE_NOT_FOUND;
	}
	fwrite(data, 1, size, f);
	return fclose(f);
}

static LONG RegCloseKey(HKEY key) {
	free(key);
	return ERROR_SUCCESS;
}

static DWORD GetLogicalDrives(void) {
	DWORD drives = 0;
	for (const char *c = getenv("WIN32_DRIVES"); c && *c; c++) {
		drives |= 1u << (*c - 'A');
	}
	return drives;
}

static BOOL SetCurrentDirectoryA(const char *path) {
	return chdir(path) == 0;
}

static DWORD GetEnvironmentVariableA(const char *name, char *buffer, DWORD size) {
	const char *value = getenv(name);
	return value && strlen(value) < size ? strlen(strcpy(buffer, value)) : 0;
}

/* follows $WIN32_MOUSE from the size it had at the start, a whole line at a time */
static void *followMouse(void *arg) {
	HHOOK hook = arg;
	struct stat s;
	long offset = stat(getenv("WIN32_MOUSE"), &s) == 0 ? s.st_size : 0;
	char line[256];
	int delta, x, y, keys;
	for (FILE *f; hook->running; usleep(10000)) {
		if ((f = fopen(getenv("WIN32_MOUSE"), "r")) == NULL) {
			continue;
		}
		for (fseek(f, offset, SEEK_SET); fgets(line, sizeof(line), f) && strchr(line, '\n'); offset = ftell(f)) {
			if (sscanf(line, "%d %d %d %d", &delta, &x, &y, &keys) == 4) {
				MSG msg = { WM_MOUSEWHEEL, (WORD)keys | (DWORD)(WORD)delta << 16, (WORD)x | (DWORD)(WORD)y << 16 };
				hook->proc(HC_ACTION, PM_REMOVE, (LPARAM)&msg);
			}
		}
		fclose(f);
	}
	return NULL;
}

static HHOOK SetWindowsHookExA(int type, HOOKPROC proc, HINSTANCE module, DWORD threadId) {
	HHOOK hook = calloc(1, sizeof(*hook));
	hook->proc = proc;
	hook->running = getenv("WIN32_MOUSE") != NULL;
	if (hook->running) {
		pthread_create(&hook->thread, NULL, followMouse, hook);
	}
	return hook;
}

static BOOL UnhookWindowsHookEx(HHOOK hook) {
	if (hook->running) {
		hook->running = 0;
		pthread_join(hook->thread, NULL);
	}
	free(hook);
	return TRUE;
}

static LRESULT CallNextHookEx(HHOOK hook, int code, WPARAM wParam, LPARAM lParam) {
	return 0;
}
