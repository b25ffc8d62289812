package com.solronix.open.sales.entity.http;

/**
 * An announcement of the announcements list (see AnnouncementsItemEntity).
 */
public class AnnouncementEntity {
}
