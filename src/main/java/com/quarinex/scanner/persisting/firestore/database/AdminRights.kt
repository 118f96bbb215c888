package com.quarinex.scanner.persisting.firestore.database

/**
 * Stores the admin rights of the user.
 *
 * @param canDeleteAnyPost whether the user can delete any post.
 * @param canBlockAnyPost whether the user can block any post.
 * @param canSeeReportsOfAnyPost whether the user can see the reports of any post.
 * @param canBlockAnyUser whether the user can block any other user.
 * @param canSeeUserBlockade whether the user can see a user's blockade.
 * @param canSeeUserReports whether the user can see any user's reports.
 * @param canDeleteAnyUser whether the user can delete any user.
 */
data class AdminRights(
    val canDeleteAnyPost: Boolean = false,
    val canBlockAnyPost: Boolean = false,
    val canSeeReportsOfAnyPost: Boolean = false,
    val canBlockAnyUser: Boolean = false,
    val canSeeUserBlockade: Boolean = false,
    val canSeeUserReports: Boolean = false,
    val canDeleteAnyUser: Boolean = false,
) {
    companion object {
        private const val RIGHTS_ALL = "all"
        private const val CAN_BLOCK_ANY_USER = "canBlockAnyUser"
        private const val CAN_SEE_ANY_USER_BLOCKADE = "canSeeAnyUserBlockade"
        private const val CAN_SEE_ANY_USER_REPORTS = "canSeeUserReports"
        private const val CAN_DELETE_ANY_USER = "canDeleteAnyUser"

        /**
         * An empty list or unrecognised strings give all rights false. Matching is exact and
         * case-sensitive on the string values, not the constant names. For example, the reports
         * right is "canSeeUserReports", without "Any".
         */
        fun fromAdminRightList(rights: List<String>): AdminRights {
            // "all" short-circuits, so no other entry is examined. It is the only way to obtain
            // the three post rights.
            if (rights.contains(RIGHTS_ALL)) {
                return AdminRights(
                    canDeleteAnyPost = true,
                    canBlockAnyPost = true,
                    canSeeReportsOfAnyPost = true,
                    canBlockAnyUser = true,
                    canSeeUserBlockade = true,
                    canSeeUserReports = true,
                    canDeleteAnyUser = true
                )
            }
            // Post related rights are only granted via RIGHTS_ALL.
            return AdminRights(
                canBlockAnyUser = rights.contains(CAN_BLOCK_ANY_USER),
                canSeeUserBlockade = rights.contains(CAN_SEE_ANY_USER_BLOCKADE),
                canSeeUserReports = rights.contains(CAN_SEE_ANY_USER_REPORTS),
                canDeleteAnyUser = rights.contains(CAN_DELETE_ANY_USER),
            )
        }
    }
}
