package com.quarinex.scanner.services;

/**
 * The classification service in the app's main process (AppSettings.isMainProcess()); the
 * ClassificationService itself runs in a process of its own.
 */
public class ClassificationServiceMainProcess extends ClassificationService {
}
